/*
 * An abstract base that requires subclasses to save, delete and update themselves, each reporting
 * through a UriNotifyEventListener.
 */
package com.elvalio.itelmobiledialer.appDatabase.entities;

import com.elvalio.itelmobiledialer.appDatabase.UriNotifyEventListener;

public abstract class EntityBase {
    public abstract void save(UriNotifyEventListener uriNotifyEventListener);

    public abstract void delete(UriNotifyEventListener uriNotifyEventListener);

    public abstract void update(UriNotifyEventListener uriNotifyEventListener);
}
