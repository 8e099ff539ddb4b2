// Stand-in for the Fetch download library (network type): which networks a download may use.
package com.tonyodev.fetch2;

public enum NetworkType {
    ALL
}
