/*
 * Declares no members; implementing it adds a type tag without any obligations.
 */
package com.ixtaria.occm.core.service.camera;

public interface ServiceMarker {
}
