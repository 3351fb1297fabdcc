package com.alnovio.cooperation.content.api.def;

/**
 * Marks an api that ApiLoader creates.
 */
public interface IApiWrapping {
}
