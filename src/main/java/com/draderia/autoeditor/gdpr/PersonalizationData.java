/*
 * Holds the title and content text for one switch row; the title also selects which stored switch
 * the row controls. Equality compares both fields null-safely. The hash is the title hash times 31
 * plus the content hash, with null counting as 0, so equal objects always hash alike.
 */
package com.draderia.autoeditor.gdpr;

import kotlin.jvm.internal.Intrinsics;

public final class PersonalizationData {
    private final String content;
    private final String title;

    public PersonalizationData(String title, String content) {
        this.title = title;
        this.content = content;
    }

    public final String getContent() {
        return this.content;
    }

    public final String getTitle() {
        return this.title;
    }

    @Override
    public boolean equals(Object other) {
        if (this != other) {
            if (other instanceof PersonalizationData) {
                PersonalizationData personalizationData = (PersonalizationData) other;
                if (Intrinsics.areEqual((Object) this.title, (Object) personalizationData.title) && Intrinsics.areEqual((Object) this.content, (Object) personalizationData.content)) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    /**
     * Example: title "a" (hash 97) and content "b" (hash 98) give 97*31+98 = 3105.
     */
    @Override
    public int hashCode() {
        String title = this.title;
        int contentHash = 0;
        int hashCode = (title != null ? title.hashCode() : 0) * 31;
        String content = this.content;
        if (content != null) {
            contentHash = content.hashCode();
        }
        return hashCode + contentHash;
    }

    @Override
    public String toString() {
        return "PersonalizationData(title=" + this.title + ", content=" + this.content + ")";
    }
}
