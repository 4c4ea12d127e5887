package evderix.custompreferences;

// Empty resource class.
public final class CustomPrefsEmptyResources {
}
