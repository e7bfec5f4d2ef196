// Stand-in for the Adjust Android SDK 4.x (not served on Maven Central): keeps what it is given.
package com.adjust.sdk;

public enum LogLevel {
    VERBOSE, DEBUG, INFO, WARN, ERROR, ASSERT, SUPRESS
}
