package com.pelvenor.pro;

/**
 * 空类
 */
public final class EmptyMarker {
}
