/*
 * Groups serializable event types with no logic: four empty marker classes whose type alone
 * identifies the event, and one that carries two boolean flags set through its constructor.
 */
package com.mitezo.uti120_mob.uti260.event;

import java.io.Serializable;

public class AlbumTopEventBus {
    public static class Top implements Serializable {

    }

    public static class Unesc implements Serializable {

    }

    public static class Bdc implements Serializable {

    }

    public static class Night implements Serializable {

    }

    public static class AlbumIconStatus implements Serializable {
        public boolean isAlbum;
        public boolean isRefresh;

        public AlbumIconStatus(boolean isAlbum, boolean isRefresh) {
            this.isAlbum = isAlbum;
            this.isRefresh = isRefresh;
        }
    }
}
