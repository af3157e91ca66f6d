/*
 * Builds a Jackson ObjectMapper for injection, creating a new one on every get() call. When
 * reading, it ignores JSON properties that have no matching field. When writing, it accepts beans
 * that expose nothing to serialize. Instances are made only through create().
 */
package de.tellero.carnet.app.dagger;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class BaseModule_CreateJacksonObjectMapperWithoutUnwrapRootFactory
    implements Factory<ObjectMapper> {
  private final BaseModule module;

  private BaseModule_CreateJacksonObjectMapperWithoutUnwrapRootFactory(BaseModule module) {
    this.module = module;
  }

  @Override
  public ObjectMapper get() {
    ObjectMapper jacksonObjectMapper = new ObjectMapper();
    // Input that carries fields the target class lacks still deserializes; without this, Jackson
    // throws on the first unknown property.
    jacksonObjectMapper.disable(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES);
    // An object with no serializable properties writes as {} instead of throwing.
    jacksonObjectMapper.disable(SerializationFeature.FAIL_ON_EMPTY_BEANS);
    // The mapper is always freshly constructed, so this check cannot fail here; it upholds the
    // non-null provider contract.
    return Preconditions.checkNotNull(jacksonObjectMapper, "Cannot return null from a non-@Nullable @Provides method");
  }

  public static BaseModule_CreateJacksonObjectMapperWithoutUnwrapRootFactory create(BaseModule module) {
    return new BaseModule_CreateJacksonObjectMapperWithoutUnwrapRootFactory(module);
  }
}
