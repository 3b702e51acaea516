-- Madrid Card bundled database (src/main/assets/databases/madridcard.sqlite).
-- Rebuild: rm -f src/main/assets/databases/madridcard.sqlite && sqlite3 src/main/assets/databases/madridcard.sqlite < src/main/db/madridcard.sql
-- Timestamps are milliseconds since the epoch, as the table classes write them.

PRAGMA user_version = 1; -- DatabaseHelper.DATABASE_VERSION, so onUpgrade does not drop the data
CREATE TABLE android_metadata (locale TEXT);
INSERT INTO android_metadata VALUES ('en_US');

-- Tables the *Table classes create (same statements as their createTable)
-- CentrosTable
CREATE TABLE IF NOT EXISTS "centros"("id_centro" INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,"id_elemento" INTEGER DEFAULT NULL,"autobus" VARCHAR(255) NOT NULL,"bus_turistico" VARCHAR(255) NOT NULL,"cercanias" VARCHAR(255) NOT NULL,"contacto_email" VARCHAR(255) DEFAULT NULL,"contacto_url" VARCHAR(255) DEFAULT NULL,"direccion" VARCHAR(255) NOT NULL,"geo_latitud" VARCHAR(255) NOT NULL,"geo_longitud" VARCHAR(255) NOT NULL,"metro" VARCHAR(255) NOT NULL,"nombre" VARCHAR(255) NOT NULL,"observaciones" VARCHAR(255) NOT NULL,"orden" INTEGER DEFAULT NULL,"recomendado" VARCHAR(255) NOT NULL,"telefono" VARCHAR(255) NOT NULL,"texto_principal" VARCHAR(255) NOT NULL,"created_at" DATETIME NOT NULL,"updated_at" DATETIME DEFAULT NULL,CONSTRAINT "elemento_unique"  UNIQUE("id_elemento"),CONSTRAINT "FK_C14802D890B787"  FOREIGN KEY("id_elemento")  REFERENCES "elementos"("id_elemento"));
-- CategoriasTable
CREATE TABLE IF NOT EXISTS "categorias"("id_categoria" INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,"nombre" VARCHAR(20) NOT NULL,"descripcion" VARCHAR(255) NOT NULL,"created_at" DATETIME NOT NULL,"updated_at" DATETIME DEFAULT NULL,CONSTRAINT "nombre_unique"  UNIQUE("nombre"));
-- Link_elemento_categoriaTable
CREATE TABLE IF NOT EXISTS "link_elemento_categoria"("id_link_elemento_categoria" INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,"id_elemento" INTEGER NOT NULL,"id_categoria" INTEGER NOT NULL,"created_at" DATETIME NOT NULL,"updated_at" DATETIME DEFAULT NULL,CONSTRAINT "elemento_categoria_unique"  UNIQUE("id_elemento","id_categoria"),CONSTRAINT "FK_C97CAB82CE25AE0A"  FOREIGN KEY("id_categoria")  REFERENCES "categorias"("id_categoria")CONSTRAINT "FK_C97CAB8290B787"  FOREIGN KEY("id_elemento")  REFERENCES "elementos"("id_elemento"));
-- Elemento_tipologiasTable
CREATE TABLE IF NOT EXISTS "elemento_tipologias"("id_elemento_tipologia" INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,"nombre" VARCHAR(20) NOT NULL,"descripcion" VARCHAR(255) NOT NULL,"created_at" DATETIME NOT NULL,"updated_at" DATETIME DEFAULT NULL,CONSTRAINT "nombre_unique"  UNIQUE("nombre"));
-- ElementosTable
CREATE TABLE IF NOT EXISTS "elementos"("id_elemento" INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,"id_elemento_tipologia" INTEGER NOT NULL,"id_imagen_principal" INTEGER DEFAULT NULL,"hash" VARCHAR(8) DEFAULT NULL,"slug" VARCHAR(32) DEFAULT NULL,"created_at" DATETIME NOT NULL,"updated_at" DATETIME DEFAULT NULL,CONSTRAINT "hash_unique"  UNIQUE("hash"),CONSTRAINT "slug_unique"  UNIQUE("slug"),CONSTRAINT "FK_E8E7F518B8CFB7D"  FOREIGN KEY("id_imagen_principal")  REFERENCES "multimedias"("id_multimedia")CONSTRAINT "FK_E8E7F518277DDB1F"  FOREIGN KEY("id_elemento_tipologia")  REFERENCES "elemento_tipologias"("id_elemento_tipologia"));
-- Multimedia_TipologiaTable
CREATE TABLE IF NOT EXISTS "multimedia_tipologias"("id_multimedia_tipologia" INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,"nombre" VARCHAR(20) NOT NULL,"descripcion" VARCHAR(255) NOT NULL,"created_at" DATETIME NOT NULL,"updated_at" DATETIME DEFAULT NULL,CONSTRAINT "nombre_unique"  UNIQUE("nombre"));
-- MultimediaTable
CREATE TABLE IF NOT EXISTS "multimedias"("id_multimedia" INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,"id_multimedia_tipologia" INTEGER NOT NULL,"nombre" VARCHAR(20) NOT NULL,"descripcion" VARCHAR(255) NOT NULL,"path" VARCHAR(255) NOT NULL,"created_at" DATETIME NOT NULL,"updated_at" DATETIME DEFAULT NULL,CONSTRAINT "nombre_unique"  UNIQUE("nombre"),CONSTRAINT "FK_CFD4CEC14B8EAA1C"  FOREIGN KEY("id_multimedia_tipologia")  REFERENCES "multimedia_tipologias"("id_multimedia_tipologia"));
-- PrestacionesTable
CREATE TABLE IF NOT EXISTS "prestaciones"("id_prestacion" INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,"nombre" VARCHAR(20) NOT NULL,"descripcion" VARCHAR(255) NOT NULL,"created_at" DATETIME NOT NULL,"updated_at" DATETIME DEFAULT NULL,CONSTRAINT "nombre_unique"  UNIQUE("nombre"));
-- Link_centro_prestacionTable
CREATE TABLE IF NOT EXISTS "link_centro_prestacion"("id_link_centro_prestacion" INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,"id_centro" INTEGER NOT NULL,"id_prestacion" INTEGER NOT NULL,"detalle" VARCHAR(255) NOT NULL,"created_at" DATETIME NOT NULL,"updated_at" DATETIME DEFAULT NULL,CONSTRAINT "centro_prestacion_unique"  UNIQUE("id_centro","id_prestacion"),CONSTRAINT "FK_6880C325398C605C"  FOREIGN KEY("id_prestacion")  REFERENCES "prestaciones"("id_prestacion")CONSTRAINT "FK_6880C32542B686"  FOREIGN KEY("id_centro")  REFERENCES "centros"("id_centro"));

-- Tables the queries in data/*.java join
CREATE TABLE IF NOT EXISTS "centros_translations"("id" INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,"locale" VARCHAR(8) NOT NULL,"field" VARCHAR(32) NOT NULL,"foreign_key" INTEGER NOT NULL,"content" TEXT DEFAULT NULL,CONSTRAINT "lookup_unique"  UNIQUE("locale","foreign_key","field"),CONSTRAINT "FK_CT_CENTRO"  FOREIGN KEY("foreign_key")  REFERENCES "centros"("id_centro"));
CREATE TABLE IF NOT EXISTS "categorias_translations"("id" INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,"locale" VARCHAR(8) NOT NULL,"field" VARCHAR(32) NOT NULL,"foreign_key" INTEGER NOT NULL,"content" TEXT DEFAULT NULL,CONSTRAINT "lookup_unique"  UNIQUE("locale","foreign_key","field"),CONSTRAINT "FK_CAT_CATEGORIA"  FOREIGN KEY("foreign_key")  REFERENCES "categorias"("id_categoria"));
CREATE TABLE IF NOT EXISTS "prestaciones_translations"("id" INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,"locale" VARCHAR(8) NOT NULL,"field" VARCHAR(32) NOT NULL,"foreign_key" INTEGER NOT NULL,"content" TEXT DEFAULT NULL,CONSTRAINT "lookup_unique"  UNIQUE("locale","foreign_key","field"),CONSTRAINT "FK_PT_PRESTACION"  FOREIGN KEY("foreign_key")  REFERENCES "prestaciones"("id_prestacion"));
-- A service is an element of its own, linked from its centre's element by link_elemento_elemento.
CREATE TABLE IF NOT EXISTS "servicios"("id_servicio" INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,"id_elemento" INTEGER NOT NULL,"nombre" VARCHAR(255) NOT NULL,"descripcion" VARCHAR(255) NOT NULL,"created_at" DATETIME NOT NULL,"updated_at" DATETIME DEFAULT NULL,CONSTRAINT "elemento_unique"  UNIQUE("id_elemento"),CONSTRAINT "FK_SERV_ELEMENTO"  FOREIGN KEY("id_elemento")  REFERENCES "elementos"("id_elemento"));
-- The offer flags (1 = offered) of a service for a product; product 1 is the Madrid Card.
CREATE TABLE IF NOT EXISTS "link_servicio_producto"("id_link_servicio_producto" INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,"id_servicio" INTEGER NOT NULL,"id_producto" INTEGER NOT NULL,"oferta_acceso_preferente" INTEGER NOT NULL DEFAULT 0,"oferta_entrada_incluida" INTEGER NOT NULL DEFAULT 0,"oferta_descuento" INTEGER NOT NULL DEFAULT 0,"oferta_obsequio" INTEGER NOT NULL DEFAULT 0,"created_at" DATETIME NOT NULL,"updated_at" DATETIME DEFAULT NULL,CONSTRAINT "servicio_producto_unique"  UNIQUE("id_servicio","id_producto"),CONSTRAINT "FK_LSP_SERVICIO"  FOREIGN KEY("id_servicio")  REFERENCES "servicios"("id_servicio"));
CREATE TABLE IF NOT EXISTS "link_elemento_elemento"("id_link_elemento_elemento" INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,"id_elemento_origen" INTEGER NOT NULL,"id_elemento_destino" INTEGER NOT NULL,"created_at" DATETIME NOT NULL,"updated_at" DATETIME DEFAULT NULL,CONSTRAINT "elemento_elemento_unique"  UNIQUE("id_elemento_origen","id_elemento_destino"),CONSTRAINT "FK_LEE_ORIGEN"  FOREIGN KEY("id_elemento_origen")  REFERENCES "elementos"("id_elemento")CONSTRAINT "FK_LEE_DESTINO"  FOREIGN KEY("id_elemento_destino")  REFERENCES "elementos"("id_elemento"));

BEGIN TRANSACTION;

INSERT INTO categorias (id_categoria, nombre, descripcion, created_at, updated_at) VALUES
(1, 'Museos', 'Museos y salas de exposiciones', 1404165600000, 1404165600000),
(4, 'Monumentos', 'Palacios, monasterios y monumentos', 1404165600000, 1404165600000),
(5, 'Visitas guiadas', 'Visitas y recorridos guiados', 1404165600000, 1404165600000),
(6, 'Ocio y gastronomía', 'Ocio, cafés y restaurantes', 1404165600000, 1404165600000);

INSERT INTO categorias_translations (locale, field, foreign_key, content) VALUES
('en', 'nombre', 1, 'Museums'),
('en', 'nombre', 4, 'Monuments'),
('en', 'nombre', 5, 'Guided tours'),
('en', 'nombre', 6, 'Leisure and food');

INSERT INTO elemento_tipologias (id_elemento_tipologia, nombre, descripcion, created_at, updated_at) VALUES
(1, 'centro', 'Centro adherido a Madrid Card', 1404165600000, 1404165600000),
(2, 'servicio', 'Servicio que un centro ofrece con Madrid Card', 1404165600000, 1404165600000);

INSERT INTO multimedia_tipologias (id_multimedia_tipologia, nombre, descripcion, created_at, updated_at) VALUES
(1, 'imagen', 'Imagen principal de un elemento', 1404165600000, 1404165600000);

-- Paths are relative to assets/images/ (or the external storage folder once downloaded).
-- Multimedia 9 is not bundled in assets: the data update downloads it.
INSERT INTO multimedias (id_multimedia, id_multimedia_tipologia, nombre, descripcion, path, created_at, updated_at) VALUES
(1, 1, 'Prado', 'Fachada de Velázquez del Museo del Prado', 'prado.png', 1404165600000, 1404165600000),
(2, 1, 'Thyssen', 'Palacio de Villahermosa', 'thyssen.png', 1404165600000, 1404165600000),
(3, 1, 'Reina Sofía', 'Edificio Sabatini', 'reina_sofia.png', 1404165600000, 1404165600000),
(4, 1, 'San Fernando', 'Real Academia de Bellas Artes de San Fernando', 'san_fernando.png', 1404165600000, 1404165600000),
(5, 1, 'Palacio Real', 'Fachada sur desde la Plaza de la Armería', 'palacio_real.png', 1404165600000, 1404165600000),
(6, 1, 'Descalzas Reales', 'Fachada del monasterio', 'descalzas.png', 1404165600000, 1404165600000),
(7, 1, 'San Ginés', 'Chocolate con churros', 'san_gines.png', 1404165600000, 1404165600000),
(8, 1, 'Bernabéu', 'Estadio Santiago Bernabéu', 'bernabeu.png', 1404165600000, 1404165600000),
(9, 1, 'Prado Jerónimos', 'Ampliación de los Jerónimos del Museo del Prado', 'prado_jeronimos.png', 1404165600000, 1404165600000);

-- Elements 11-18 are the centres, 21-28 their Madrid Card services.
INSERT INTO elementos (id_elemento, id_elemento_tipologia, id_imagen_principal, hash, slug, created_at, updated_at) VALUES
(11, 1, 1, '3f9a1c07', 'museo-del-prado', 1404165600000, 1404165600000),
(12, 1, 2, '8b24e6d1', 'museo-thyssen-bornemisza', 1404165600000, 1404165600000),
(13, 1, 3, 'c51d0a92', 'museo-reina-sofia', 1404165600000, 1404165600000),
(14, 1, 4, '47e8b3f0', 'real-academia-san-fernando', 1404165600000, 1404165600000),
(15, 1, 5, 'a0c6d25e', 'palacio-real', 1404165600000, 1404165600000),
(16, 1, 6, 'e93f7b18', 'descalzas-reales', 1404165600000, 1404165600000),
(17, 1, 7, '16d4a8c3', 'chocolateria-san-gines', 1404165600000, 1404165600000),
(18, 1, 8, 'd7b0e54a', 'tour-bernabeu', 1404165600000, 1404165600000),
(21, 2, NULL, '2a7c9e31', 'servicio-museo-del-prado', 1404165600000, 1404165600000),
(22, 2, NULL, '9d1f4b76', 'servicio-museo-thyssen', 1404165600000, 1404165600000),
(23, 2, NULL, 'b6e20c85', 'servicio-museo-reina-sofia', 1404165600000, 1404165600000),
(24, 2, NULL, '50a3d9e7', 'servicio-san-fernando', 1404165600000, 1404165600000),
(25, 2, NULL, 'f18c6a24', 'servicio-palacio-real', 1404165600000, 1404165600000),
(26, 2, NULL, '7c4e1d90', 'servicio-descalzas-reales', 1404165600000, 1404165600000),
(27, 2, NULL, '3e85b7a6', 'servicio-san-gines', 1404165600000, 1404165600000),
(28, 2, NULL, 'a92d0f4c', 'servicio-tour-bernabeu', 1404165600000, 1404165600000);

INSERT INTO link_elemento_categoria (id_link_elemento_categoria, id_elemento, id_categoria, created_at, updated_at) VALUES
(1, 11, 1, 1404165600000, 1404165600000),
(2, 12, 1, 1404165600000, 1404165600000),
(3, 13, 1, 1404165600000, 1404165600000),
(4, 14, 1, 1404165600000, 1404165600000),
(5, 15, 4, 1404165600000, 1404165600000),
(6, 16, 4, 1404165600000, 1404165600000),
(7, 17, 6, 1404165600000, 1404165600000),
(8, 18, 5, 1404165600000, 1404165600000);

-- Centres 4, 6 and 7 lie within 300 m of Puerta del Sol (40.4168, -3.7038).
-- Centre 6 has no phone, mail, web or transport; centre 7 has no English translation.
INSERT INTO centros (id_centro, id_elemento, autobus, bus_turistico, cercanias, contacto_email, contacto_url, direccion, geo_latitud, geo_longitud, metro, nombre, observaciones, orden, recomendado, telefono, texto_principal, created_at, updated_at) VALUES
(1, 11, '9, 10, 14, 19, 27, 34, 37, 45', 'Madrid City Tour, ruta 1: parada Museo del Prado', 'Atocha, Recoletos', 'informacion@museodelprado.es', 'www.museodelprado.es', 'Paseo del Prado, s/n. 28014 Madrid', '40.41378', '-3.69212', 'Banco de España (L2), Atocha (L1)', 'Museo Nacional del Prado', 'Lunes a sábado de 10:00 a 20:00. Domingos y festivos de 10:00 a 19:00.', 1, '1', '+34 913 302 800', 'Una de las pinacotecas más importantes del mundo, con obras maestras de Velázquez, Goya, El Greco, Rubens y el Bosco.', 1404165600000, 1404165600000),
(2, 12, '1, 2, 5, 9, 10, 14, 15, 20, 27, 34, 37, 45', 'Madrid City Tour, ruta 1: parada Museo Thyssen', 'Recoletos', 'mtb@museothyssen.org', 'www.museothyssen.org', 'Paseo del Prado, 8. 28014 Madrid', '40.41604', '-3.69485', 'Banco de España (L2)', 'Museo Nacional Thyssen-Bornemisza', 'Lunes de 12:00 a 16:00. Martes a domingo de 10:00 a 19:00.', 2, '1', '+34 917 911 370', 'Ocho siglos de pintura europea, del gótico al arte pop, en el Palacio de Villahermosa.', 1404165600000, 1404165600000),
(3, 13, '6, 10, 14, 19, 26, 27, 32, 34', 'Madrid City Tour, ruta 1: parada Museo Reina Sofía', 'Atocha', 'informacion@museoreinasofia.es', 'www.museoreinasofia.es', 'Calle de Santa Isabel, 52. 28012 Madrid', '40.40794', '-3.69447', 'Atocha (L1)', 'Museo Nacional Centro de Arte Reina Sofía', 'Lunes y de miércoles a sábado de 10:00 a 21:00. Domingos de 10:00 a 14:30. Martes cerrado.', 3, '1', '+34 917 741 000', 'Arte moderno y contemporáneo español. Alberga el Guernica de Picasso.', 1404165600000, 1404165600000),
(4, 14, '3, 5, 15, 20, 51, 52, 53, 150', 'Madrid City Tour, ruta 1: parada Puerta del Sol', 'Sol', 'info@rabasf.com', 'www.realacademiabellasartessanfernando.com', 'Calle de Alcalá, 13. 28014 Madrid', '40.41782', '-3.70147', 'Sol (L1, L2, L3), Sevilla (L2)', 'Real Academia de Bellas Artes de San Fernando', 'Martes a domingo de 10:00 a 15:00. Lunes cerrado.', 4, '0', '+34 915 240 864', 'Pintura, escultura y dibujo de los siglos XVI al XX, con obras de Goya, Zurbarán y Murillo.', 1404165600000, 1404165600000),
(5, 15, '3, 25, 39, 148', 'Madrid City Tour, ruta 1: parada Palacio Real', 'Príncipe Pío', 'info@patrimonionacional.es', 'www.patrimonionacional.es', 'Calle de Bailén, s/n. 28071 Madrid', '40.41794', '-3.71434', 'Ópera (L2, L5, R)', 'Palacio Real de Madrid', 'Abril a septiembre de 10:00 a 20:00. Octubre a marzo de 10:00 a 18:00.', 5, '1', '+34 914 548 700', 'Residencia oficial de la Familia Real, con más de 3.000 salas. Se visitan el Salón del Trono, la Real Armería y la Real Farmacia.', 1404165600000, 1404165600000),
(6, 16, '', '', '', '', '', 'Plaza de las Descalzas, s/n. 28013 Madrid', '40.41853', '-3.70580', '', 'Monasterio de las Descalzas Reales', 'Martes a sábado de 10:00 a 14:00 y de 16:00 a 18:30. Domingos y festivos de 10:00 a 15:00.', 6, '0', '', 'Convento de clausura fundado en 1559 por Juana de Austria, con tapices sobre cartones de Rubens y una rica colección de arte sacro.', 1404165600000, 1404165600000),
(7, 17, '3, 25, 39, 148', 'Madrid City Tour, ruta 1: parada Puerta del Sol', 'Sol', 'info@chocolateriasangines.com', 'www.chocolateriasangines.com', 'Pasadizo de San Ginés, 5. 28013 Madrid', '40.41693', '-3.70667', 'Sol (L1, L2, L3), Ópera (L2, L5, R)', 'Chocolatería San Ginés', 'Abierto todos los días, 24 horas.', 7, '0', '+34 913 656 546', 'Chocolate con churros desde 1894, junto a la iglesia de San Ginés.', 1404165600000, 1404165600000),
(8, 18, '14, 27, 40, 43, 120, 126, 147, 150', 'Madrid City Tour, ruta 2: parada Estadio Santiago Bernabéu', 'Nuevos Ministerios', 'tour@realmadrid.com', 'www.realmadrid.com', 'Avenida de Concha Espina, 1. 28036 Madrid', '40.45306', '-3.68835', 'Santiago Bernabéu (L10)', 'Tour del Bernabéu', 'Lunes a sábado de 10:00 a 19:00. Domingos y festivos de 10:30 a 18:30.', 8, '1', '+34 913 984 300', 'Recorrido por el estadio Santiago Bernabéu: vestuarios, banquillos, palco y sala de trofeos del Real Madrid.', 1404165600000, 1404165600000);

-- Fields as DataController names them: nombre, textoPrincipal, observaciones.
INSERT INTO centros_translations (locale, field, foreign_key, content) VALUES
('en', 'nombre', 1, 'Prado National Museum'),
('en', 'textoPrincipal', 1, 'One of the world''s greatest art galleries, with masterpieces by Velázquez, Goya, El Greco, Rubens and Bosch.'),
('en', 'observaciones', 1, 'Monday to Saturday 10:00 to 20:00. Sundays and holidays 10:00 to 19:00.'),
('en', 'nombre', 2, 'Thyssen-Bornemisza National Museum'),
('en', 'textoPrincipal', 2, 'Eight centuries of European painting, from Gothic to Pop Art, in the Villahermosa Palace.'),
('en', 'observaciones', 2, 'Monday 12:00 to 16:00. Tuesday to Sunday 10:00 to 19:00.'),
('en', 'nombre', 3, 'Reina Sofía National Art Centre Museum'),
('en', 'textoPrincipal', 3, 'Modern and contemporary Spanish art. Home to Picasso''s Guernica.'),
('en', 'observaciones', 3, 'Monday and Wednesday to Saturday 10:00 to 21:00. Sunday 10:00 to 14:30. Closed on Tuesdays.'),
('en', 'nombre', 4, 'Royal Academy of Fine Arts of San Fernando'),
('en', 'textoPrincipal', 4, 'Painting, sculpture and drawing from the 16th to the 20th century, with works by Goya, Zurbarán and Murillo.'),
('en', 'observaciones', 4, 'Tuesday to Sunday 10:00 to 15:00. Closed on Mondays.'),
('en', 'nombre', 5, 'Royal Palace of Madrid'),
('en', 'textoPrincipal', 5, 'Official residence of the Royal Family, with more than 3,000 rooms. Visitors see the Throne Room, the Royal Armoury and the Royal Pharmacy.'),
('en', 'observaciones', 5, 'April to September 10:00 to 20:00. October to March 10:00 to 18:00.'),
('en', 'nombre', 6, 'Royal Monastery of the Descalzas Reales'),
('en', 'textoPrincipal', 6, 'Cloistered convent founded in 1559 by Joanna of Austria, with tapestries after cartoons by Rubens and a rich collection of sacred art.'),
('en', 'observaciones', 6, 'Tuesday to Saturday 10:00 to 14:00 and 16:00 to 18:30. Sundays and holidays 10:00 to 15:00.'),
('en', 'nombre', 8, 'Bernabéu Tour'),
('en', 'textoPrincipal', 8, 'A tour of the Santiago Bernabéu stadium: dressing rooms, dugouts, presidential box and Real Madrid''s trophy room.'),
('en', 'observaciones', 8, 'Monday to Saturday 10:00 to 19:00. Sundays and holidays 10:30 to 18:30.');

-- Ids 1-12 match the icon_detail_N drawables.
INSERT INTO prestaciones (id_prestacion, nombre, descripcion, created_at, updated_at) VALUES
(1, 'Aire acondicionado', 'Climatización en todas las salas', 1404165600000, 1404165600000),
(2, 'Ascensor', 'Ascensor a todas las plantas', 1404165600000, 1404165600000),
(3, 'Audioguía', 'Audioguía en varios idiomas', 1404165600000, 1404165600000),
(4, 'Guardarropa', 'Guardarropa y consigna', 1404165600000, 1404165600000),
(5, 'Cafetería', 'Cafetería en el centro', 1404165600000, 1404165600000),
(6, 'Pago con tarjeta', 'Se aceptan tarjetas de crédito', 1404165600000, 1404165600000),
(7, 'Acceso adaptado', 'Accesible en silla de ruedas', 1404165600000, 1404165600000),
(8, 'Entrada gratuita', 'Entrada libre en horario gratuito', 1404165600000, 1404165600000),
(9, 'Aparcamiento', 'Aparcamiento cercano', 1404165600000, 1404165600000),
(10, 'Restaurante', 'Restaurante en el centro', 1404165600000, 1404165600000),
(11, 'Tienda', 'Tienda y librería', 1404165600000, 1404165600000),
(12, 'Wifi', 'Wifi gratuito', 1404165600000, 1404165600000);

INSERT INTO prestaciones_translations (locale, field, foreign_key, content) VALUES
('en', 'nombre', 1, 'Air conditioning'),
('en', 'nombre', 2, 'Lift'),
('en', 'nombre', 3, 'Audio guide'),
('en', 'nombre', 4, 'Cloakroom'),
('en', 'nombre', 5, 'Café'),
('en', 'nombre', 6, 'Card payment'),
('en', 'nombre', 7, 'Wheelchair access'),
('en', 'nombre', 8, 'Free admission'),
('en', 'nombre', 9, 'Parking'),
('en', 'nombre', 10, 'Restaurant'),
('en', 'nombre', 11, 'Shop'),
('en', 'nombre', 12, 'Wi-Fi');

INSERT INTO link_centro_prestacion (id_centro, id_prestacion, detalle, created_at, updated_at) VALUES
(1, 2, 'Todas las plantas', 1404165600000, 1404165600000),
(1, 3, '', 1404165600000, 1404165600000),
(1, 5, 'Edificio Jerónimos', 1404165600000, 1404165600000),
(1, 7, 'Puerta de los Jerónimos', 1404165600000, 1404165600000),
(1, 11, '', 1404165600000, 1404165600000),
(1, 12, '', 1404165600000, 1404165600000),
(2, 1, '', 1404165600000, 1404165600000),
(2, 2, '', 1404165600000, 1404165600000),
(2, 3, '', 1404165600000, 1404165600000),
(2, 5, '', 1404165600000, 1404165600000),
(2, 7, '', 1404165600000, 1404165600000),
(2, 11, '', 1404165600000, 1404165600000),
(3, 2, '', 1404165600000, 1404165600000),
(3, 3, '', 1404165600000, 1404165600000),
(3, 7, '', 1404165600000, 1404165600000),
(3, 10, 'Edificio Nouvel', 1404165600000, 1404165600000),
(3, 11, '', 1404165600000, 1404165600000),
(3, 12, '', 1404165600000, 1404165600000),
(4, 2, '', 1404165600000, 1404165600000),
(4, 7, '', 1404165600000, 1404165600000),
(5, 3, '', 1404165600000, 1404165600000),
(5, 4, '', 1404165600000, 1404165600000),
(5, 7, '', 1404165600000, 1404165600000),
(5, 11, '', 1404165600000, 1404165600000),
(7, 1, '', 1404165600000, 1404165600000),
(7, 6, '', 1404165600000, 1404165600000),
(8, 3, '', 1404165600000, 1404165600000),
(8, 5, '', 1404165600000, 1404165600000),
(8, 6, '', 1404165600000, 1404165600000),
(8, 9, '', 1404165600000, 1404165600000),
(8, 11, '', 1404165600000, 1404165600000);

INSERT INTO servicios (id_servicio, id_elemento, nombre, descripcion, created_at, updated_at) VALUES
(1, 21, 'Madrid Card - Museo del Prado', 'Entrada incluida y acceso preferente', 1404165600000, 1404165600000),
(2, 22, 'Madrid Card - Museo Thyssen-Bornemisza', 'Entrada incluida a la colección permanente', 1404165600000, 1404165600000),
(3, 23, 'Madrid Card - Museo Reina Sofía', 'Entrada incluida', 1404165600000, 1404165600000),
(4, 24, 'Madrid Card - Real Academia de San Fernando', 'Entrada incluida', 1404165600000, 1404165600000),
(5, 25, 'Madrid Card - Palacio Real', 'Entrada incluida y acceso preferente', 1404165600000, 1404165600000),
(6, 26, 'Madrid Card - Descalzas Reales', 'Información en el centro', 1404165600000, 1404165600000),
(7, 27, 'Madrid Card - Chocolatería San Ginés', '10 % de descuento y obsequio', 1404165600000, 1404165600000),
(8, 28, 'Madrid Card - Tour del Bernabéu', '15 % de descuento', 1404165600000, 1404165600000);

INSERT INTO link_elemento_elemento (id_elemento_origen, id_elemento_destino, created_at, updated_at) VALUES
(11, 21, 1404165600000, 1404165600000),
(12, 22, 1404165600000, 1404165600000),
(13, 23, 1404165600000, 1404165600000),
(14, 24, 1404165600000, 1404165600000),
(15, 25, 1404165600000, 1404165600000),
(16, 26, 1404165600000, 1404165600000),
(17, 27, 1404165600000, 1404165600000),
(18, 28, 1404165600000, 1404165600000);

INSERT INTO link_servicio_producto (id_servicio, id_producto, oferta_acceso_preferente, oferta_entrada_incluida, oferta_descuento, oferta_obsequio, created_at, updated_at) VALUES
(1, 1, 1, 1, 0, 0, 1404165600000, 1404165600000),
(2, 1, 0, 1, 0, 0, 1404165600000, 1404165600000),
(3, 1, 0, 1, 0, 0, 1404165600000, 1404165600000),
(4, 1, 0, 1, 0, 0, 1404165600000, 1404165600000),
(5, 1, 1, 1, 0, 0, 1404165600000, 1404165600000),
(6, 1, 0, 0, 0, 0, 1404165600000, 1404165600000),
(7, 1, 0, 0, 1, 1, 1404165600000, 1404165600000),
(8, 1, 0, 0, 1, 0, 1404165600000, 1404165600000);

COMMIT;
