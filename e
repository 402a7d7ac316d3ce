src/main/java/app/catalog/CartAdapter.kt 0 tokens reverted; unused: {('img_uri-',), ('ee-',), ('postParas-',)}
