// Stand-in for Fabric's Kit, which no registry serves: a service Fabric.with takes; nothing runs.
package io.fabric.sdk.android;

public abstract class Kit {
}
