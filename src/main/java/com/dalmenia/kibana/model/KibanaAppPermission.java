package com.dalmenia.kibana.model;

public class KibanaAppPermission {


    private String camera;

    private String storage;

    private String location;

    private String gps;

    private KibanaAppPermission(PermissionBuilder builder) {

        gps = builder.getGps(builder);
        location = builder.getLocation(builder);
        camera = builder.getCamera(builder);
        storage = builder.getStorage(builder);
    }

    public static class PermissionBuilder {


        private String gps;

        private String location;

        private String camera;

        private String storage;

        public PermissionBuilder gps(String gps) {
            this.gps = gps;
            return this;
        }


        public PermissionBuilder location(String location) {
            this.location = location;
            return this;
        }


        public PermissionBuilder camera(String camera) {
            this.camera = camera;
            return this;
        }


        public PermissionBuilder storage(String storage) {
            this.storage = storage;
            return this;
        }


        private static String getGps(PermissionBuilder builder) {
            return builder.gps;
        }

        private static String getLocation(PermissionBuilder builder) {
            return builder.location;
        }


        private static String getCamera(PermissionBuilder builder) {
            return builder.camera;
        }


        private static String getStorage(PermissionBuilder builder) {
            return builder.storage;
        }


        public KibanaAppPermission build() {
            return new KibanaAppPermission(this);
        }


    }
}
