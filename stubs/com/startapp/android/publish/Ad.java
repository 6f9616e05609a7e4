// Stand-in for the StartApp SDK's Ad type handed to its listeners.
package com.startapp.android.publish;

public class Ad {
}
