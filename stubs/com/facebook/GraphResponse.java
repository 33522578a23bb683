/* Stand-in for the Facebook SDK (not served): the response of a Graph request (the JSON is passed alongside). */
package com.facebook;

public final class GraphResponse {
    GraphResponse() {
    }
}
