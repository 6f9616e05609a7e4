// Stand-in for the InMobi SDK's IMErrorCode: the one failure the stand-ins report.
package com.inmobi.monetization;

public enum IMErrorCode {
	NO_FILL
}
