-- Seed database (asset database.db3): schema of the *Table classes' GenerateColumns and the template rows.
DROP TABLE IF EXISTS Cultures; DROP TABLE IF EXISTS Currencies; DROP TABLE IF EXISTS Products; DROP TABLE IF EXISTS CustomProducts; DROP TABLE IF EXISTS Departments; DROP TABLE IF EXISTS CustomDepartments; DROP TABLE IF EXISTS QuantityUnits; DROP TABLE IF EXISTS Lists; DROP TABLE IF EXISTS Elements; DROP TABLE IF EXISTS Localization; DROP TABLE IF EXISTS MeasureSystems; DROP TABLE IF EXISTS ProductOverrides;
CREATE TABLE Cultures (ID integer primary key autoincrement, Name text not null, Comment text not null, Flag integer, IsRemoved integer);
CREATE TABLE Currencies (ID integer primary key autoincrement, Symbol text not null, Format text not null, SortOrder integer, IsRemoved integer);
CREATE TABLE Products (ID integer primary key autoincrement, DepartmentID integer, MetricUnitID integer, ImperialUnitID integer, Name text not null, Comment text not null, Cultures integer, IsRemoved integer);
CREATE TABLE CustomProducts (ID integer primary key autoincrement, DepartmentID integer, MetricUnitID integer, ImperialUnitID integer, Name text not null, Comment text not null, ServerID text not null, CreateRev integer, LastRev integer, IsRemoved integer);
CREATE TABLE Departments (ID integer primary key autoincrement, Name text not null, Color integer, ParentID integer, DepOrder integer, IsRemoved integer);
CREATE TABLE CustomDepartments (ID integer primary key autoincrement, Name text not null, StartColor integer, EndColor integer, ParentID integer, ServerID text not null, CreateRev integer, LastRev integer, IsRemoved integer);
CREATE TABLE QuantityUnits (ID integer primary key autoincrement, ShortName text not null, FullName text not null, MeasureSystems integer, IsRemoved integer);
CREATE TABLE Lists (ID integer primary key autoincrement, Name text not null, IsRecycled integer, UpdateAt integer, ServerID text not null, CreateRev integer, LastRev integer, IsRemoved integer, ListIndex integer);
CREATE TABLE Elements (ID integer primary key autoincrement, ListID integer, ProductID integer, DepartmentID integer, QuantityUnitID integer, Price real, Comment text not null, Quantity real, IsBought integer, ServerID text not null, CreateRev integer, LastRev integer, IsRemoved integer);
CREATE TABLE Localization (ID integer primary key autoincrement, LocalizablePairID integer, CultureID integer, StringValue text not null, IntValue integer, ElementID integer, IsRemoved integer);
CREATE TABLE MeasureSystems (ID integer primary key autoincrement, Name text not null, Flag integer, IsRemoved integer);
CREATE TABLE ProductOverrides (ProductID integer primary key autoincrement, DepartmentID integer, QuantityUnitID integer, Price real, IsRemoved integer);
INSERT INTO Cultures VALUES (1,'en','English',1,0),(2,'de','Deutsch',2,0);
INSERT INTO MeasureSystems VALUES (1,'Imperial',1,0),(2,'Metric',2,0);
INSERT INTO Currencies VALUES (1,'$','$%.2f',1,0),(2,'€','%.2f €',2,0),(3,'£','£%.2f',3,0),(4,'¥','¥%.0f',4,0);
INSERT INTO Departments VALUES
(1,'Fruits & Vegetables',0x285B1D,0,1,0),(2,'Bakery',0x794224,0,2,0),(3,'Dairy & Eggs',0x9E6600,0,3,0),
(4,'Meat & Fish',0x893A64,0,4,0),(5,'Frozen Food',0x00579B,0,5,0),(6,'Pantry',0x717700,0,6,0),
(7,'Beverages',0x04816D,0,7,0),(8,'Household',0x4A35C0,0,8,0),(9,'Personal Care',0x90089C,0,9,0),
(10,'Uncategorized',0x616161,0,999,0);
INSERT INTO QuantityUnits VALUES
(1,'lb','pound',1,0),(2,'oz','ounce',1,0),(3,'gal','gallon',1,0),(4,'qt','quart',1,0),(5,'pt','pint',1,0),
(6,'pcs','piece',3,0),(7,'kg','kilogram',2,0),(8,'g','gram',2,0),(9,'l','liter',2,0),(10,'ml','milliliter',2,0),
(11,'pack','pack',3,0),(12,'btl','bottle',3,0);
INSERT INTO Products VALUES
(1,1,7,1,'Apples','',3,0),(2,1,7,1,'Bananas','',3,0),(3,1,7,1,'Tomatoes','',3,0),(4,1,7,1,'Potatoes','',3,0),
(5,1,7,1,'Onions','',3,0),(6,1,7,1,'Carrots','',3,0),(7,1,6,6,'Lettuce','',3,0),(8,1,6,6,'Lemons','',3,0),
(9,2,6,6,'Bread','',3,0),(10,2,6,6,'Rolls','',3,0),(11,3,9,3,'Milk','',3,0),(12,3,8,2,'Butter','',3,0),
(13,3,8,2,'Cheese','',3,0),(14,3,6,6,'Eggs','',3,0),(15,3,6,6,'Yogurt','',3,0),(16,4,7,1,'Chicken','',3,0),
(17,4,7,1,'Ground beef','',3,0),(18,4,8,2,'Salmon','',3,0),(19,4,8,2,'Ham','',3,0),(20,5,6,6,'Frozen pizza','',3,0),
(21,5,11,11,'Ice cream','',3,0),(22,5,8,2,'Frozen peas','',3,0),(23,6,7,1,'Rice','',3,0),(24,6,11,11,'Pasta','',3,0),
(25,6,7,1,'Flour','',3,0),(26,6,7,1,'Sugar','',3,0),(27,6,8,2,'Coffee','',3,0),(28,6,11,11,'Tea','',3,0),
(29,6,12,12,'Olive oil','',3,0),(30,7,9,3,'Water','',3,0),(31,7,9,4,'Orange juice','',3,0),(32,7,12,12,'Beer','',3,0),
(33,7,12,12,'Wine','',3,0),(34,8,11,11,'Toilet paper','',3,0),(35,8,12,12,'Dish soap','',3,0),(36,8,11,11,'Laundry detergent','',3,0),
(37,9,12,12,'Shampoo','',3,0),(38,9,6,6,'Toothpaste','',3,0),(39,6,6,6,'Peanut butter','',1,0),(40,2,6,6,'Pretzels','',2,0);
INSERT INTO Localization VALUES
(NULL,5,1,'Imperial',0,1,0),(NULL,5,1,'Metric',0,2,0),(NULL,5,2,'Angloamerikanisch',0,1,0),(NULL,5,2,'Metrisch',0,2,0),
(NULL,1,1,'Fruits & Vegetables',0,1,0),(NULL,1,1,'Bakery',0,2,0),(NULL,1,1,'Dairy & Eggs',0,3,0),(NULL,1,1,'Meat & Fish',0,4,0),
(NULL,1,1,'Frozen Food',0,5,0),(NULL,1,1,'Pantry',0,6,0),(NULL,1,1,'Beverages',0,7,0),(NULL,1,1,'Household',0,8,0),
(NULL,1,1,'Personal Care',0,9,0),(NULL,1,1,'Uncategorized',0,10,0),
(NULL,1,2,'Obst & Gemüse',0,1,0),(NULL,1,2,'Backwaren',0,2,0),(NULL,1,2,'Milchprodukte & Eier',0,3,0),(NULL,1,2,'Fleisch & Fisch',0,4,0),
(NULL,1,2,'Tiefkühlkost',0,5,0),(NULL,1,2,'Vorrat',0,6,0),(NULL,1,2,'Getränke',0,7,0),(NULL,1,2,'Haushalt',0,8,0),
(NULL,1,2,'Körperpflege',0,9,0),(NULL,1,2,'Ohne Kategorie',0,10,0),
(NULL,3,1,'lb',0,1,0),(NULL,3,1,'oz',0,2,0),(NULL,3,1,'gal',0,3,0),(NULL,3,1,'qt',0,4,0),(NULL,3,1,'pt',0,5,0),(NULL,3,1,'pcs',0,6,0),
(NULL,3,1,'kg',0,7,0),(NULL,3,1,'g',0,8,0),(NULL,3,1,'l',0,9,0),(NULL,3,1,'ml',0,10,0),(NULL,3,1,'pack',0,11,0),(NULL,3,1,'btl',0,12,0),
(NULL,2,1,'pound',0,1,0),(NULL,2,1,'ounce',0,2,0),(NULL,2,1,'gallon',0,3,0),(NULL,2,1,'quart',0,4,0),(NULL,2,1,'pint',0,5,0),(NULL,2,1,'piece',0,6,0),
(NULL,2,1,'kilogram',0,7,0),(NULL,2,1,'gram',0,8,0),(NULL,2,1,'liter',0,9,0),(NULL,2,1,'milliliter',0,10,0),(NULL,2,1,'pack',0,11,0),(NULL,2,1,'bottle',0,12,0),
(NULL,3,2,'Pfd.',0,1,0),(NULL,3,2,'oz',0,2,0),(NULL,3,2,'gal',0,3,0),(NULL,3,2,'qt',0,4,0),(NULL,3,2,'pt',0,5,0),(NULL,3,2,'Stk.',0,6,0),
(NULL,3,2,'kg',0,7,0),(NULL,3,2,'g',0,8,0),(NULL,3,2,'l',0,9,0),(NULL,3,2,'ml',0,10,0),(NULL,3,2,'Pck.',0,11,0),(NULL,3,2,'Fl.',0,12,0),
(NULL,2,2,'Pfund',0,1,0),(NULL,2,2,'Unze',0,2,0),(NULL,2,2,'Gallone',0,3,0),(NULL,2,2,'Quart',0,4,0),(NULL,2,2,'Pint',0,5,0),(NULL,2,2,'Stück',0,6,0),
(NULL,2,2,'Kilogramm',0,7,0),(NULL,2,2,'Gramm',0,8,0),(NULL,2,2,'Liter',0,9,0),(NULL,2,2,'Milliliter',0,10,0),(NULL,2,2,'Packung',0,11,0),(NULL,2,2,'Flasche',0,12,0),
(NULL,4,1,'Apples',0,1,0),(NULL,4,1,'Bananas',0,2,0),(NULL,4,1,'Tomatoes',0,3,0),(NULL,4,1,'Potatoes',0,4,0),(NULL,4,1,'Onions',0,5,0),
(NULL,4,1,'Carrots',0,6,0),(NULL,4,1,'Lettuce',0,7,0),(NULL,4,1,'Lemons',0,8,0),(NULL,4,1,'Bread',0,9,0),(NULL,4,1,'Rolls',0,10,0),
(NULL,4,1,'Milk',0,11,0),(NULL,4,1,'Butter',0,12,0),(NULL,4,1,'Cheese',0,13,0),(NULL,4,1,'Eggs',0,14,0),(NULL,4,1,'Yogurt',0,15,0),
(NULL,4,1,'Chicken',0,16,0),(NULL,4,1,'Ground beef',0,17,0),(NULL,4,1,'Salmon',0,18,0),(NULL,4,1,'Ham',0,19,0),(NULL,4,1,'Frozen pizza',0,20,0),
(NULL,4,1,'Ice cream',0,21,0),(NULL,4,1,'Frozen peas',0,22,0),(NULL,4,1,'Rice',0,23,0),(NULL,4,1,'Pasta',0,24,0),(NULL,4,1,'Flour',0,25,0),
(NULL,4,1,'Sugar',0,26,0),(NULL,4,1,'Coffee',0,27,0),(NULL,4,1,'Tea',0,28,0),(NULL,4,1,'Olive oil',0,29,0),(NULL,4,1,'Water',0,30,0),
(NULL,4,1,'Orange juice',0,31,0),(NULL,4,1,'Beer',0,32,0),(NULL,4,1,'Wine',0,33,0),(NULL,4,1,'Toilet paper',0,34,0),(NULL,4,1,'Dish soap',0,35,0),
(NULL,4,1,'Laundry detergent',0,36,0),(NULL,4,1,'Shampoo',0,37,0),(NULL,4,1,'Toothpaste',0,38,0),(NULL,4,1,'Peanut butter',0,39,0),
(NULL,4,2,'Äpfel',0,1,0),(NULL,4,2,'Bananen',0,2,0),(NULL,4,2,'Tomaten',0,3,0),(NULL,4,2,'Kartoffeln',0,4,0),(NULL,4,2,'Zwiebeln',0,5,0),
(NULL,4,2,'Karotten',0,6,0),(NULL,4,2,'Kopfsalat',0,7,0),(NULL,4,2,'Zitronen',0,8,0),(NULL,4,2,'Brot',0,9,0),(NULL,4,2,'Brötchen',0,10,0),
(NULL,4,2,'Milch',0,11,0),(NULL,4,2,'Butter',0,12,0),(NULL,4,2,'Käse',0,13,0),(NULL,4,2,'Eier',0,14,0),(NULL,4,2,'Joghurt',0,15,0),
(NULL,4,2,'Hähnchen',0,16,0),(NULL,4,2,'Hackfleisch',0,17,0),(NULL,4,2,'Lachs',0,18,0),(NULL,4,2,'Schinken',0,19,0),(NULL,4,2,'Tiefkühlpizza',0,20,0),
(NULL,4,2,'Speiseeis',0,21,0),(NULL,4,2,'Tiefkühlerbsen',0,22,0),(NULL,4,2,'Reis',0,23,0),(NULL,4,2,'Nudeln',0,24,0),(NULL,4,2,'Mehl',0,25,0),
(NULL,4,2,'Zucker',0,26,0),(NULL,4,2,'Kaffee',0,27,0),(NULL,4,2,'Tee',0,28,0),(NULL,4,2,'Olivenöl',0,29,0),(NULL,4,2,'Wasser',0,30,0),
(NULL,4,2,'Orangensaft',0,31,0),(NULL,4,2,'Bier',0,32,0),(NULL,4,2,'Wein',0,33,0),(NULL,4,2,'Toilettenpapier',0,34,0),(NULL,4,2,'Spülmittel',0,35,0),
(NULL,4,2,'Waschmittel',0,36,0),(NULL,4,2,'Shampoo',0,37,0),(NULL,4,2,'Zahnpasta',0,38,0),(NULL,4,2,'Brezeln',0,40,0);
