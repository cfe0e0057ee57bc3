/*
 * Exposes one view model key, the ChatViewModel class name, mapped to the factory provider that
 * ViewModelComponentBuilderImpl assigns; the assisted map is always empty.
 */
package app.di;

import java.util.Collections;
import java.util.Map;

public final class ViewModelComponentImpl extends ViewModelComponentBase {
   public ViewModelSwitchingProvider viewModelFactoryProvider;

   @Override
   public final Map getHiltViewModelMap() {
      // If the provider field is still unset, the key maps to null.
      Map viewModels = Collections.singletonMap("app.chat.ChatViewModel", this.viewModelFactoryProvider);
      return dagger.internal.LazyClassKeyMap.of(viewModels);
   }

   @Override
   public final Map getHiltViewModelAssistedMap() {
      return Collections.emptyMap();
   }
}
