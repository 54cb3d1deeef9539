// Stand-in for com.kbeanie.multipicker.api.entity.ChosenImage of Android Multipicker (kbeanie),
// which is not served: only the members Preview and CategoryActivity use.
package com.kbeanie.multipicker.api.entity;

/**
 * A picked image: the Uri the picker returned and a file path holding its bytes.
 */
public class ChosenImage {
    private final String queryUri;
    private final String originalPath;

    public ChosenImage(String queryUri, String originalPath) {
        this.queryUri = queryUri;
        this.originalPath = originalPath;
    }

    public String getQueryUri() {
        return queryUri;
    }

    public String getOriginalPath() {
        return originalPath;
    }
}
