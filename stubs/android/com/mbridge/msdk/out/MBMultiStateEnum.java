// Stand-in for Mintegral (com.mbridge.msdk, served by no registry here): called members only; loads answer with placeholders (standin.AdViews).
package com.mbridge.msdk.out;

public enum MBMultiStateEnum {
    positive, negative, undefined
}
