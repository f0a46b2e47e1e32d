/*
 * Collects function rules in the order they are added. getRules hands back that same live list
 * whatever platform and loader type are passed.
 */
package com.eldedor.android.mediation.sdk.config.function;

import java.util.ArrayList;
import java.util.List;

/**
 * The function rules of one ad space.
 */
public class FunctionConfig {
    private final List<FunctionRule> rules = new ArrayList<>();

    public List<FunctionRule> getRules(String platform, String loaderType) {
        return rules;
    }

    public void addRule(FunctionRule rule) {
        rules.add(rule);
    }
}
