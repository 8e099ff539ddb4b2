// Stand-in for the Fetch download library (priority): how urgent a request is.
package com.tonyodev.fetch2;

public enum Priority {
    NORMAL,
    HIGH
}
