/*
 * Immutable holder of the ad settings read from storage: an enabled flag, an optional gender and
 * age, and per-network exclusion sets. genderFor and ageFor give a value to an AdNet only when the
 * value is set and that network is not excluded, while getGender and getAge return the raw values.
 */
package com.dalrito.adboost.storage;

import com.dalrito.adboost.AdNet;
import com.dalrito.adboost.storage.ConfigDatabase.Gender;

import java.util.EnumSet;

public final class AdConfig {

    private final boolean enabled;
    private final Gender gender;
    /**
     * Null means unknown, and ageFor then returns null for every network.
     */
    private final Integer age;

    private final EnumSet<AdNet> genderExcluded;
    private final EnumSet<AdNet> ageExcluded;

    public AdConfig(
            final boolean enabled,
            final Gender gender,
            final Integer age) {

        this.enabled = enabled;
        this.gender = gender;
        this.age = age;

        // Empty sets mean no network is excluded, so genderFor and ageFor return the stored values
        // as they are.
        genderExcluded = EnumSet.noneOf(AdNet.class);
        ageExcluded = EnumSet.noneOf(AdNet.class);
    }

    public AdConfig(
            final boolean enabled,
            final Gender gender,
            final Integer age,
            final EnumSet<AdNet> genderExcluded,
            final EnumSet<AdNet> ageExcluded) {

        this.enabled = enabled;
        this.gender = gender;
        this.age = age;

        this.genderExcluded = genderExcluded;
        this.ageExcluded = ageExcluded;
    }

    public boolean isEnabled() {

        return enabled;
    }

    public Gender genderFor(final AdNet adNet) {

        // Example: with gender FEMALE and network X in genderExcluded, genderFor(X) gives null,
        // while any other network gets FEMALE.
        return gender != null && !genderExcluded.contains(adNet) ? gender : null;
    }

    public Gender getGender() {

        return gender;
    }

    public Integer ageFor(final AdNet adNet) {

        return age != null && !ageExcluded.contains(adNet) ? age : null;
    }

    public Integer getAge() {

        return age;
    }
}
