package evderix.facebooklikeus;

// Empty resource class.
public final class FacebookEmptyResources {
}
