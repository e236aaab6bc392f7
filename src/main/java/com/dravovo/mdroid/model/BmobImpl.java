package com.dravovo.mdroid.model;

/**
 * A record that saves itself locally and then syncs.
 */
public interface BmobImpl {
    void add();

    void update();

    void delete();
}
