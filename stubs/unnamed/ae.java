// Stand-in for the RevMob SDK's test mode values (obfuscated name ae, as the adapters import it).
package unnamed;

public enum ae {
	WITH_ADS
}
