package com.valralia.features.dynamic.form

import com.valralia.dynamic.domain.usecase.screen.LoadQRInfoUseCase
import org.koin.core.component.KoinComponent
import org.koin.core.component.KoinScopeComponent
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.Qualifier

/**
 * Deferred lookup of LoadQRInfoUseCase through Koin. Each invoke resolves again, so whether the
 * same instance comes back depends on how the definition is declared.
 */
class LoadQRInfoUseCaseProvider(
    private val component: KoinComponent,
    private val qualifier: Qualifier?,
    private val parameters: (() -> ParametersHolder)?
) : Function0<LoadQRInfoUseCase> {
    override fun invoke(): LoadQRInfoUseCase {
        // The parameters function is handed to Koin as is and is not called here.
        // Scoped components resolve from their own scope, others from the root scope
        return if (component is KoinScopeComponent) component.scope.get(LoadQRInfoUseCase::class, qualifier, parameters)
        else component.getKoin().scopeRegistry.rootScope.get(LoadQRInfoUseCase::class, qualifier, parameters)
    }
}
