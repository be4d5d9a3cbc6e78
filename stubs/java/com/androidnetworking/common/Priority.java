// Stand-in for the Fast Android Networking library: a small working replacement with only the members this app calls.
package com.androidnetworking.common;

/** Request priority; accepted and kept, requests run in the order they are made. */
public enum Priority {
    MEDIUM,
    HIGH
}
