/* Stand-in for Facebook's sharer result. */
package com.facebook.share;

public interface Sharer {
    class Result {
        private final String _postId;

        public Result(String postId) {
            _postId = postId;
        }

        public String getPostId() {
            return _postId;
        }
    }
}
