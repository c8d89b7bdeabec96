/*
 * Stand-in for the maker's network client: the HTTP methods requests name.
 */
package com.xh.networkclient;

public class HttpRequest {

    public enum RequestMethod {
        GET, POST, PUT, PATCH, DELETE
    }
}
