// Stand-in for the AdBuddiz SDK's AdBuddizError: the one failure the stand-in reports.
package com.purplebrain.adbuddiz.sdk;

public enum AdBuddizError {
	NO_FILL
}
