/*
 * Enum of banner sizes; DEFAULT is the only constant with no dimensions in its name.
 */
package com.dalrito.adboost;

/**
 * Banner sizes. The names are "W{width}H{height}" so that AdView can build them from an XML value
 * such as "320x50".
 */
public enum AdSize {
	DEFAULT, W320H50, W300H250, W468H60, W728H90, W160H600
}
