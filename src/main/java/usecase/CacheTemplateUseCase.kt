package usecase

/**
 * Downloads a template for offline use. Its implementation (TemplateCacheScheduler) writes
 * cacheTemplate; the callers call execute.
 */
interface CacheTemplateUseCase {
    fun cacheTemplate(templateId: String)

    fun execute(templateId: String) = cacheTemplate(templateId)
}
