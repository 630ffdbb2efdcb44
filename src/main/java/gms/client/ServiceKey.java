/*
 * Identifies a service by a name and a boolean flag, with the package fixed to a constant. It keys
 * the supervisor's connectionStates map and the handler messages, so equals and hashCode depend
 * only on name, package and flag.
 */
package gms.client;

import java.util.Arrays;

public final class ServiceKey {
    public final String name;
    public final String packageName;
    public final boolean trusted;

    public ServiceKey(String name, boolean trusted) {
        Checks.checkNotEmpty(name);
        this.name = name;
        Checks.checkNotEmpty("com.google.android.gms");
        this.packageName = "com.google.android.gms";
        this.trusted = trusted;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof ServiceKey)) {
            return false;
        }
        ServiceKey serviceKey = (ServiceKey) obj;
        return Checks.equal(this.name, serviceKey.name) && Checks.equal(this.packageName, serviceKey.packageName) && Checks.equal(null, null) && this.trusted == serviceKey.trusted;
    }

    @Override
    public final int hashCode() {
        // The null and 4225 entries are the same for every key, so any two keys that are equal
        // also hash equally.
        Object[] fields = {this.name, this.packageName, null, 4225, Boolean.valueOf(this.trusted)};
        return Arrays.hashCode(fields);
    }

    @Override
    public final String toString() {
        String name = this.name;
        if (name == null) {
           Checks.checkNotNull(null);
           throw null;
        }
        return name;
    }
}
