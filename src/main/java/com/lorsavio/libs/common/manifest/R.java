package com.lorsavio.libs.common.manifest;

public final class R {
    private R() {
    }
}
