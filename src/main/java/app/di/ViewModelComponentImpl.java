/*
 * Exposes one view model key, "B4.R3", mapped to the factory provider that
 * ViewModelComponentBuilderImpl assigns; the assisted map is always empty.
 */
package app.di;

import java.util.Collections;
import java.util.Map;

public final class ViewModelComponentImpl extends ViewModelComponentBase {
   public x3.g_2 viewModelFactoryProvider;

   @Override
   public final Map getHiltViewModelMap() {
      // If the provider field is still unset, the key maps to null.
      Map viewModels = Collections.singletonMap("B4.R3", this.viewModelFactoryProvider);
      return new x3.e_2(viewModels);
   }

   @Override
   public final Map getHiltViewModelAssistedMap() {
      return Collections.emptyMap();
   }
}
