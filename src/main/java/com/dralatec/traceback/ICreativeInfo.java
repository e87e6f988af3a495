package com.dralatec.traceback;

import java.util.List;

import org.json.JSONObject;

/**
 * The creative of an ad: its type and the URLs of its sources, destinations, images, icons and
 * videos, collected for an ad event.
 */
public interface ICreativeInfo {
    void addSourceUrl(String sourceUrl);

    void addSourceUrlList(List<String> sourceUrlList);

    void addDestUrl(String destUrl);

    void addDestUrlList(List<String> destUrlList);

    void addFinalUrl(String finalUrl);

    void addFinalUrlList(List<String> finalUrlList);

    void addImageUrl(String imageUrl);

    void addImageUrlList(List<String> imageUrlList);

    void addEndCardImageUrl(String imageUrl);

    void addEndCardImageUrlList(List<String> imageUrlList);

    void addIconUrl(String imageUrl);

    void addIconUrlList(List<String> imageUrlList);

    void addVideoUrl(String videoUrl);

    void addVideoUrlList(List<String> videoUrlList);

    void setCreativeType(Advertising.CreativeType creativeType);

    JSONObject toJSONObject();
}
