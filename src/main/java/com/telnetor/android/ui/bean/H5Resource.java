/*
 * Holds a list of web resource entries, each with levels, a type, a version and a url. It also
 * holds a string redirection map and lists of resource names grouped as html, js, css, ttf and
 * image.
 */
package com.telnetor.android.ui.bean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

public class H5Resource {
    public List<DiffListEntity> diffList = new ArrayList<>();

    public HashMap<String, String> redirectionMap;

    public static class DiffListEntity {
        public int cacheLevel;
        public int level;
        public String name;
        public String url;
        public int type;
        public int version;

        /**
         * Two entries are equal only when they share a non-null name, and version, url and the
         * other fields are ignored. For example, entries named a at versions 1 and 2 are equal.
         * Two distinct entries whose names are both null are never equal.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;
            DiffListEntity that = (DiffListEntity) o;

            if (that.name == null) {
                return false;
            }

            return Objects.equals(name, that.name);
        }

        @Override
        public int hashCode() {
            return Objects.hash(name);
        }
    }

    public ResourceMapEntity resourceMap;

    public static class ResourceMapEntity {
        public List<String> html;
        public List<String> js;
        public List<String> css;
        public List<String> ttf;
        public List<String> image;
    }
}
