// Stand-in for the RevMob SDK's user gender values (obfuscated name af, as the adapters import it).
package unnamed;

public enum af {
	MALE,
	FEMALE
}
