package permissions;

import dagger.internal.Factory;

/**
 * Builds a new SitePermissionsModel on every get(); it needs nothing.
 */
public final class SitePermissionsModel_Factory implements Factory<SitePermissionsModel> {

  @Override
  public SitePermissionsModel get() {
    return newInstance();
  }

  public static SitePermissionsModel_Factory create() {
    return new SitePermissionsModel_Factory();
  }

  public static SitePermissionsModel newInstance() {
    return new SitePermissionsModel();
  }
}
