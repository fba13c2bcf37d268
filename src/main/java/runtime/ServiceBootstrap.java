package runtime;

/**
 * Made by each ad loading service as it is constructed (BaseAdLoadingService). Nothing in the
 * tree says what more its construction sets up; it holds no state.
 */
public final class ServiceBootstrap {
}
