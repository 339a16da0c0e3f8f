// Stand-in for the Smaato SDK type com.smaato.sdk.core.UserInfo (the SDK is not served); the first-commit smaato code only passes it around.
package com.smaato.sdk.core;

public final class UserInfo {
}
