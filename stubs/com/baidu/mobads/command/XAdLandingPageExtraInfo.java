/*
 * Stand-in for the Baidu ad SDK's landing page extra: the page url it travels with.
 */
package com.baidu.mobads.command;

import java.io.Serializable;

public class XAdLandingPageExtraInfo implements Serializable {
    public String url;
}
