/*
 * Holds a loader type's platform, name and priority for subclasses, which only have to supply
 * createLoadImpl. getSourceType returns the same value as getName, so the two are equal unless a
 * subclass overrides one of them. Multi-floor support is false by default and has to be turned on
 * by overriding supportMultiFloor.
 */
package com.eldedor.android.mediation.impl;

import com.eldedor.android.mediation.api.StripSize;

public abstract class BaseMaterialLoaderType implements IMaterialLoaderType {
    private final IPlatform platform;
    private final String name;
    private final int priority;

    public BaseMaterialLoaderType(IPlatform platform, String name, int priority) {
        this.platform = platform;
        this.name = name;
        this.priority = priority;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public IPlatform getPlatform() {
        return platform;
    }

    @Override
    public int getPriority() {
        return priority;
    }

    @Override
    public String getSourceType() {
        return name;
    }

    @Override
    public boolean supportMultiFloor() {
        return false;
    }

    @Override
    public abstract LoadImpl createLoadImpl(int id, String placementId, StripSize stripSize);
}
