/*
 * Builds a Jackson ObjectMapper that wraps every written value in a single-key root object and
 * expects that wrapper when reading. A new mapper is created on each get() call, and instances
 * come only from create(). With Jackson's default root name, which is the simple class name, a Car
 * with id=1 writes as {"Car":{"id":1}}.
 */
package de.tellero.carnet.app.dagger;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class BaseModule_ProvideJacksonObjectMapperWithUnwrapRootFactory
    implements Factory<ObjectMapper> {
  private final BaseModule module;

  private BaseModule_ProvideJacksonObjectMapperWithUnwrapRootFactory(BaseModule module) {
    this.module = module;
  }

  @Override
  public ObjectMapper get() {
    ObjectMapper jacksonObjectMapperWithUnwrapRoot = new ObjectMapper();
    // Reading requires a one-key JSON object whose key matches the root name of the target type;
    // the inner value is then mapped.
    jacksonObjectMapperWithUnwrapRoot.enable(DeserializationFeature.UNWRAP_ROOT_VALUE);
    jacksonObjectMapperWithUnwrapRoot.enable(SerializationFeature.WRAP_ROOT_VALUE);
    jacksonObjectMapperWithUnwrapRoot.disable(SerializationFeature.FAIL_ON_EMPTY_BEANS);
    // This has the same effect as disable(): properties with no matching field are skipped instead
    // of failing the read.
    jacksonObjectMapperWithUnwrapRoot.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
    return Preconditions.checkNotNull(jacksonObjectMapperWithUnwrapRoot, "Cannot return null from a non-@Nullable @Provides method");
  }

  public static BaseModule_ProvideJacksonObjectMapperWithUnwrapRootFactory create(BaseModule module) {
    return new BaseModule_ProvideJacksonObjectMapperWithUnwrapRootFactory(module);
  }
}
