/*
 * Static source of fixed strings: a privacy policy address, a developer name and a developer store
 * page address.
 */
package com.quametor;

public final class StoreLinks {
    public static String getPrivacyPolicyUrl() {
        return "https://sites.google.com/view/SAMPLEDEV/home/privacy-policy";
    }

    public static String getDeveloperName() {
        return "SAMPLEDEV";
    }

    /**
     * The first switch maps the built-in developer name to an index, and the second switch maps
     * that index to a page. The built-in name gives index 1, so the second page is returned.
     */
    public static String getStoreUrl(String prod) {
        // pick the developer page index for the built-in developer name
        int index;
        switch ("SAMPLEDEV") {
            case "SAMPLEDEV":
                index = 1;
                break;
            default:
                index = -1;
                break;
        }
        switch (index) {
            case 0:
                return "https://play.google.com/store/apps/dev?id=DEVELOPER_ID_0";
            case 1:
                return "https://play.google.com/store/apps/dev?id=DEVELOPER_ID_1";
            case 2:
                return "https://play.google.com/store/apps/dev?id=DEVELOPER_ID_2";
            case 3:
                return "https://play.google.com/store/apps/dev?id=DEVELOPER_ID_3";
        }
        // Reached only for an index outside 0 to 3, such as -1.
        return null;
    }
}
