package com.altara.genshang.bean.group;

/**
 * One row of the home list (notice, gather or announcement): its latest item and its counts.
 */
public class Information {

    /**
     * Gson leaves this null if the reply omits it, so check it before reading its fields.
     */
    private Message message;
    private int unreadCount;
    private int unconfirmedCount;

    public Message getMessage() {
        return message;
    }

    public int getUnreadCount() {
        return unreadCount;
    }

    public int getUnconfirmedCount() {
        return unconfirmedCount;
    }

    /**
     * The latest item of a kind: pubdate is epoch milliseconds as text, videoLen seconds as text.
     */
    public static class Message {

        private String sender;
        /**
         * Both are strings and must be parsed before use. For example, pubdate is a long of
         * milliseconds, and videoLen "90" means 1 min 30 s.
         */
        private String pubdate;
        private String title;
        private String content;
        private String videoUrl;
        private String videoLen;

        public String getSender() {
            return sender;
        }

        public String getPubdate() {
            return pubdate;
        }

        public String getTitle() {
            return title;
        }

        public String getContent() {
            return content;
        }

        public String getVideoUrl() {
            return videoUrl;
        }

        public String getVideoLen() {
            return videoLen;
        }
    }
}
