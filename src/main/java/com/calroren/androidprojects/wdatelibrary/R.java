package com.calroren.androidprojects.wdatelibrary;

public final class R {
}
