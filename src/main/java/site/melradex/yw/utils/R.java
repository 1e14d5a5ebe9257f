package site.melradex.yw.utils;

public final class R {
}
