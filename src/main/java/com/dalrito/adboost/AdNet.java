/*
 * Ad networks; AdView indexes its adapter table by each constant's ordinal.
 */
package com.dalrito.adboost;

public enum AdNet {
	DYNAMIC,
	AdMob,
	InMobi,
	MMedia,
	MoPub,
	Inneractive,
	RevMob,
	StartApp,
	AirPush,
	LeadBolt,
	Chartboost,
	MdotM,
	Appia,
	AdBuddiz,
    Vungle
}
