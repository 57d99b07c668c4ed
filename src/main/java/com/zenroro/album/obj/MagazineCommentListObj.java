/*
 * Response model for a two-level thread: a list of comments, each carrying its own list of
 * ReplyBean replies. Comments are read-only apart from the reply list, which setReply can replace.
 * Reply objects have setters for their fields, so a reply can be built locally and attached to a
 * comment.
 */
package com.zenroro.album.obj;

import java.util.List;

/**
 * 帖子的评论列表，每条评论带着它的回复。
 */
public class MagazineCommentListObj extends BaseObj {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    /**
     * One comment: its ids, its author's name and url, and its text, all kept as strings.
     */
    public static class DataBean {
        private String commentId;
        private String magazineId;
        private String userId;
        private String name;
        private String url;
        private String commentContent;
        /**
         * getReply returns this same list object, so adding to it changes the comment in place,
         * while setReply swaps in a different list.
         */
        private List<ReplyBean> reply;

        public String getCommentId() {
            return commentId;
        }

        public String getMagazineId() {
            return magazineId;
        }

        public String getUserId() {
            return userId;
        }

        public String getName() {
            return name;
        }

        public String getUrl() {
            return url;
        }

        public String getCommentContent() {
            return commentContent;
        }

        public List<ReplyBean> getReply() {
            return reply;
        }

        public void setReply(List<ReplyBean> reply) {
            this.reply = reply;
        }

        /**
         * Every field has a setter, but comment_id, magazines_id, url and created have no getter,
         * so once set they cannot be read back through this class.
         */
        public static class ReplyBean {
            private String reply_id;
            private String comment_id;
            private String magazines_id;
            private String user_id;
            private String name;
            private String url;
            private String to_user_id;
            private String to_user_name;
            private String reply_content;
            private String created;

            public String getReply_id() {
                return reply_id;
            }

            public void setReply_id(String reply_id) {
                this.reply_id = reply_id;
            }

            public void setComment_id(String comment_id) {
                this.comment_id = comment_id;
            }

            public void setMagazines_id(String magazines_id) {
                this.magazines_id = magazines_id;
            }

            public String getUser_id() {
                return user_id;
            }

            public void setUser_id(String user_id) {
                this.user_id = user_id;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public void setUrl(String url) {
                this.url = url;
            }

            public String getTo_user_id() {
                return to_user_id;
            }

            public void setTo_user_id(String to_user_id) {
                this.to_user_id = to_user_id;
            }

            public String getTo_user_name() {
                return to_user_name;
            }

            public void setTo_user_name(String to_user_name) {
                this.to_user_name = to_user_name;
            }

            public String getReply_content() {
                return reply_content;
            }

            public void setReply_content(String reply_content) {
                this.reply_content = reply_content;
            }

            public void setCreated(String created) {
                this.created = created;
            }
        }
    }
}
