/*
 * Searches an Activity's view hierarchy for views of a given class and appends the matches to a
 * list the caller supplies. Candidates can be filtered by a list of ids and by a class-name
 * prefix. findViews first tries an explicit root id and otherwise falls back to the topmost
 * ancestor of android.R.id.content. collectViews does the depth-first walk and applies matchesView
 * to each child. activityOf works the other way, from a view up to the Activity in its context
 * chain, and instances also carry two offsets and two times set by the constructor.
 */
package com.dralatec.traceback.events;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public final class ViewFinder {

    /**
     * Passing rootId -1 skips the explicit-root step, so the search starts from the window's top
     * view with no prefix filter.
     */
    public static <E extends View> void findAllViews(Activity activity, Class<E> viewType, boolean includeChildren, List<Integer> viewIds, List<E> results) {
        findViews(activity, viewType, -1, null, false, includeChildren, viewIds, results);
    }

    public static <E extends View> void findViews(Activity activity, Class<E> viewType, int rootId, String packageNamePrefix, boolean stopAtFirst, boolean includeChildren, List<Integer> viewIds, List<E> results) {
        View rootView = null;

        if (rootId != -1) {
            // findViewById may return null; isInstance is then false and collectViews ignores
            // anything that is not a ViewGroup, so the fallback runs.
            rootView = activity.findViewById(rootId);

            // The root itself is tested only by type, not by the id list or prefix that its
            // descendants must pass.
            if (viewType.isInstance(rootView)) {
                results.add(viewType.cast(rootView));

                if (stopAtFirst) {
                    return;
                }
            }

            collectViews(rootView, viewType, packageNamePrefix, stopAtFirst, includeChildren, viewIds, results);

            // Any entry in results ends the search here, including entries present before the
            // call; otherwise the whole window is searched.
            if (results.size() > 0) {
                return;
            }
        }

        View contentRoot = activity.findViewById(android.R.id.content);
        if (contentRoot != null) {
            findViewsFromRoot(contentRoot, viewType, packageNamePrefix, stopAtFirst, includeChildren, viewIds, results);
        }
    }

    private static <E extends View> void findViewsFromRoot(View contentView, Class<E> viewType, String packageNamePrefix, boolean stopAtFirst, boolean includeChildren, List<Integer> viewIds, List<E> results) {
        View current = contentView;

        // Climbs to the highest ViewGroup ancestor, so views outside the content frame are
        // searched as well.
        while (current.getParent() != null && current.getParent() instanceof ViewGroup) {
            current = (View)current.getParent();
        }

        View topLevelView = current;

        collectViews(topLevelView, viewType, packageNamePrefix, stopAtFirst, includeChildren, viewIds, results);
    }

    public static <E extends View> void collectViewsFrom(View parent, Class<E> viewType, boolean stopAtFirst, boolean includeChildren, List<Integer> viewIds, List<E> results) {
        collectViews(parent, viewType, null, stopAtFirst, includeChildren, viewIds, results);
    }

    /**
     * Walks the children in index order and never tests parent itself. A matching child is added,
     * and its subtree is searched only when includeChildren is true. A child that does not match
     * always has its subtree searched.
     */
    public static <E extends View> void collectViews(View parent, Class<E> viewType, String packageNamePrefix, boolean stopAtFirst, boolean includeChildren, List<Integer> viewIds, List<E> results) {
        if (parent instanceof ViewGroup) {
            ViewGroup parentGroup = (ViewGroup)parent;

            for (int i = 0; i < parentGroup.getChildCount(); i++) {
                View currentChild = parentGroup.getChildAt(i);

                if (!matchesView(currentChild, viewType, packageNamePrefix, viewIds)) {
                    collectViews(currentChild, viewType, packageNamePrefix, stopAtFirst, includeChildren, viewIds, results);

                    // With stopAtFirst set, each recursion level returns once results holds
                    // anything, which unwinds the whole walk after the first match.
                    if (results != null && results.size() > 0) {
                        if (stopAtFirst) {
                            return;
                        }
                    }
                } else {
                    results.add(viewType.cast(currentChild));

                    if (stopAtFirst) {
                        return;
                    }

                    if (includeChildren) {
                        collectViews(currentChild, viewType, packageNamePrefix, stopAtFirst, includeChildren, viewIds, results);
                    }
                }
            }
        }
    }

    /**
     * All three tests must pass. The candidate must be of the given type. Its id must be in
     * viewIds, unless viewIds is null or empty, which allows any id. Its runtime class name must
     * start with packageNamePrefix, unless the prefix is null.
     */
    public static <E extends View> boolean matchesView(View candidate, Class<E> viewType, String packageNamePrefix, List<Integer> viewIds) {
        if (!viewType.isInstance(candidate)) {
            return false;
        } else if (!(viewIds == null || viewIds.isEmpty()) && !viewIds.contains(candidate.getId())) {
            return false;
        } else if (packageNamePrefix != null && !candidate.getClass().getName().startsWith(packageNamePrefix)) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Walks up until it reaches the view with id android.R.id.content or a parent that is not a
     * View, then unwraps ContextWrappers until it finds an Activity. Returns null for a null view
     * or when the chain ends without one.
     */
    public static Activity activityOf(View view) {
        if (view != null) {
            View currentView = view;
            int rootId = android.R.id.content;

            while ((currentView.getId() != rootId) && (currentView.getParent() instanceof View)) {
                currentView = (View)currentView.getParent();
            }

            Context context = currentView.getContext();

            // A view may hold a wrapped context, such as a ContextThemeWrapper, so the chain of
            // base contexts has to be followed to reach the Activity.
            while (context instanceof ContextWrapper) {
                if (context instanceof Activity) {
                    return (Activity)context;
                }
                context = ((ContextWrapper)context).getBaseContext();
            }
        }

        return null;
    }

    public ViewFinder() {
    }

    /**
     * Stores the four values as given, with no check that endTime is after startTime.
     */
    public ViewFinder(int offsetX, int offsetY, long startTime, long endTime) {
        this.offsetX = offsetX;
        this.offsetY = offsetY;
        this.startTime = startTime;
        this.endTime = endTime;
    }

    private int offsetX;
    private int offsetY;
    private long startTime;
    private long endTime;

    public final int getOffsetX() {
        return offsetX;
    }

    public final int getOffsetY() {
        return offsetY;
    }

    public final long getStartTime() {
        return startTime;
    }

    public final long getEndTime() {
        return endTime;
    }
}
