package com.yw.lib.expend;

public final class R {
    private R(){}
}
