<#-- Shared macros, imported into every template as "macro". -->
