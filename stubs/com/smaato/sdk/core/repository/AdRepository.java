// Stand-in for the Smaato SDK type com.smaato.sdk.core.repository.AdRepository (the SDK is not served); the first-commit smaato code only passes it around.
package com.smaato.sdk.core.repository;

public interface AdRepository {
}
