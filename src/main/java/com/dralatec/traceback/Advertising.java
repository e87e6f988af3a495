package com.dralatec.traceback;

/**
 * The ad related types of the public API.
 */
public final class Advertising {

    private Advertising() {
    }

    /**
     * The type of an ad; its value is the one sent in the ad events.
     */
    public enum AdType {
        BANNER(0),
        NATIVE(1),
        NATIVE_HTML(2),
        EXTERNAL(3);

        private final int value;

        AdType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        /**
         * @return the type with the given value, or null if there is none.
         */
        public static AdType fromInt(int value) {
            for (AdType type : values()) {
                if (type.value == value) {
                    return type;
                }
            }
            return null;
        }
    }

    /**
     * The kind of id that identifies an advertiser.
     */
    public enum AdvertiserIdType {
        PACKAGE_NAME(0),
        AMAZON_ID(1),
        DOMAIN(2);

        private final int value;

        AdvertiserIdType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    /**
     * The type of an ad's creative.
     */
    public enum CreativeType {
        ;

        private final int value;

        CreativeType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }
}
