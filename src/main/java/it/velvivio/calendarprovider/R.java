package it.velvivio.calendarprovider;

public final class R {
}
