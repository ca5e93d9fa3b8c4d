/* Stand-in for Facebook's sharer result. */
package com.facebook.share;

public interface Sharer {
    class Result {
        public Result() {
        }
    }
}
